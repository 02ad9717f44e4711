/*
 * Keeps one DependencyPSC per name in a static pool. create and create_2 return the pooled
 * instance for a name, building it on the first request, and print dumps the pool one entry per
 * line. The constructor is private, so the pool is the only way to get an instance.
 */
package com.gallalor.mappingTemplate;

import com.gallalor.exceptions.InternalException;
import com.gallalor.utilities.Utilities;

import java.util.HashMap;

public class DependencyPSC extends PSC{
	
		static HashMap<String,DependencyPSC> pool = new HashMap<String,DependencyPSC>();  

		// Returns the pooled instance for the name, creating it on first use, otherwise counting one more usage
		public static DependencyPSC create_2(String argName) {
			DependencyPSC result = pool.get(argName);
			if(result==null){
				result = new DependencyPSC(argName);
				pool.put(argName,result);
			}else{
				result.setUsageCpt(result.getUsageCpt()+1);
			}
			return result;
		}

		
		private DependencyPSC(String argName) {
			super(argName);
		}

		public static String print(){
			try{
				String result="";
				// Lines follow HashMap key order, not the order the instances were created.
				for(String s : pool.keySet()){
					result+="poolDependency\t\""+s+"\"\t-->\t"+pool.get(s)+Utilities.LINES_SEPARATOR;
				}
				return result;
			}catch (Exception e) {
				throw new InternalException("DependencyPSC/Print : "+e.getMessage());
			}
		}

		public static PSC create(String argName) {
			return create_2(argName);
		}
		
}
