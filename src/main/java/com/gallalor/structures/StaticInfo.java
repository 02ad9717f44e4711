/*
 * Holds two parallel sets of metrics, numbered 1 and 2. Each set has IN and OUT counts and U and
 * ZValue values, and a flag records whether the U values were computed. The class has no logic
 * beyond getters and setters.
 */
package com.gallalor.structures;

public class StaticInfo 
{
	/*
	 * IN
	 */
	private int IN1=0,OUT1=0;
	
	/*
	 * Utilité
	 */
	private double U1=Double.MIN_VALUE;
	/**
	 * Double.MIN_VALUE is the smallest positive double, not a negative one, so an unset value
	 * reads as about 4.9e-324 rather than 0.
	 */
	private double ZValue1=Double.MIN_VALUE;
	
	/*
	 * IN
	 */
	private int IN2=0;
	
	/*
	 * Utilité
	 */
	private double U2=Double.MIN_VALUE;
	private double ZValue2=Double.MIN_VALUE;
	private boolean isUtility=false; // permet de savoir si les attributs U ont été calculés
	
	private int OUT2=0;
	
	
	
	public void setIN1(int iN1) {
		IN1 = iN1;
	}
	public int getIN1() {
		return IN1;
	}
	public void setU1(double u1) {
		U1 = u1;
	}
	public double getU1() {
		return U1;
	}
	public void setZValue1(double argZValue1) {
		ZValue1 = argZValue1;
	}
	public double getZValue1() {
		return ZValue1;
	}
	public void setIN2(int iN2) {
		IN2 = iN2;
	}
	public int getIN2() {
		return IN2;
	}
	public void setU2(double u2) {
		U2 = u2;
	}
	public double getU2() {
		return U2;
	}
	public void setZValue2(double ZValue2) {
		this.ZValue2 = ZValue2;
	}
	public double getZValue2() {
		return ZValue2;
	}
	public void setUtility(boolean isUtility) {
		this.isUtility = isUtility;
	}
	public boolean isUtility() {
		return isUtility;
	}
	public void setOUT2(int oUT2) {
		OUT2 = oUT2;
	}
	public int getOUT2() {
		return OUT2;
	}
	public void setOUT1(int oUT1) {
		OUT1 = oUT1;
	}
	public int getOUT1() {
		return OUT1;
	}	
	
}
