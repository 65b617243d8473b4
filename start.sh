#!/usr/bin/env bash
# Builds everything, lays out run/ with the plug-in jars in run/plugins and starts the stand-in
# server's console on it. Usage: ./start.sh [--no-vault] [--example]
set -euo pipefail
cd "$(dirname "$0")"
java_bin="${JAVA_HOME:+$JAVA_HOME/bin/}java"

vault=1
example=0
for arg in "$@"; do
    case "$arg" in
        --no-vault) vault=0 ;;
        --example) example=1 ;;
        *) echo "unknown option: $arg" >&2; exit 2 ;;
    esac
done

mvn -B -q package -DskipTests
mkdir -p run/plugins
rm -f run/plugins/*.jar
cp superflatstructures/target/superflatstructures-1.0.0.jar wishmaster/target/wishmaster-1.0.0.jar run/plugins/
if [ "$vault" = 1 ]; then cp stubs/vault/target/vault-stub-1.0.0.jar run/plugins/; fi
if [ "$example" = 1 ]; then
    cp examples/target/blueprints-example-1.0.0.jar stubs/citizens/target/citizens-stub-1.0.0.jar run/plugins/
fi
exec "$java_bin" -jar stubs/paper/target/paper-stub-1.0.0-server.jar run
