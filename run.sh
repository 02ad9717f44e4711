#!/usr/bin/env bash
# Starts the application com.gallalor.application in the headless Equinox runtime that
# `mvn package` assembles under target/eclipse. Run it from the folder that holds
# config.properties; its arguments go to the application (e.g. -systeme 1 -action exporterTexte).
# The workspace is ./workspace unless -data is given; the exit code is the application's.
set -euo pipefail
home="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
plugins="$home/target/eclipse/plugins"
conf="$home/target/eclipse/configuration"
bundle="$(ls "$home"/target/com.gallalor-*.jar 2>/dev/null | head -n 1)"
if [ -z "$bundle" ] || [ ! -d "$plugins" ]; then
	echo "run.sh: build the program first (mvn -B package)" >&2
	exit 3
fi

bundles="reference:file:$bundle"
for jar in "$plugins"/*.jar; do
	name="$(basename "$jar")"
	case "$name" in
		org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue ;;
		org.eclipse.equinox.common-*|org.apache.felix.scr-*) name="$name@2:start" ;;
		org.eclipse.core.runtime-*) name="$name@start" ;;
	esac
	bundles="$bundles,reference:file:$name"
done
mkdir -p "$conf"
cat > "$conf/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
osgi.compatibility.bootdelegation=true
eclipse.application=com.gallalor.application
INI

data=()
case " $* " in
	*" -data "*) ;;
	*) data=(-data "$PWD/workspace") ;;
esac
exec "${JAVA_HOME:+$JAVA_HOME/bin/}java" \
	-Dosgi.framework="file:$(ls "$plugins"/org.eclipse.osgi-*.jar)" \
	-jar "$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar)" \
	-configuration "$conf" "${data[@]}" -consoleLog "$@"
