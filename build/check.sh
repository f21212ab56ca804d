#!/bin/bash
# Compile check for developers: javac over src/main/java and stubs/ into a private temp dir.
# Usage: bash build/check.sh [grep-pattern]   (prints errors, optionally only those matching)
cd "$(dirname "$0")/.."
[ -f target/classpath.txt ] || mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=compile
CP=$(cat target/classpath.txt):$(cat target/aar-classpath.txt)
TMP=$(mktemp -d)
mkdir -p $TMP/r
if ! aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $(cat target/res-args.txt 2>/dev/null) \
   -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $TMP/r --extra-packages "$(cat target/extra-packages.txt 2>/dev/null)" > $TMP/aapt.log 2>&1; then
  echo "== aapt failed (R from the last good run is used):"; head -30 $TMP/aapt.log; cp -r target/generated-sources/r/. $TMP/r/ 2>/dev/null
fi
find src/main/java stubs/java stubs/server $TMP/r -name '*.java' > $TMP/files
javac -proc:none -nowarn -encoding UTF-8 -source 8 -target 8 -Xmaxerrs 100000 -cp "$CP" -d $TMP/out @$TMP/files > $TMP/javac.log 2>&1
grep -c 'error:' $TMP/javac.log | sed 's/^/errors: /'
if [ -n "$1" ]; then grep -A2 -E "$1" $TMP/javac.log | grep -A2 'error:'; else grep -A2 'error:' $TMP/javac.log; fi
rm -rf $TMP
