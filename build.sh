#!/bin/sh -e
# Builds the app with Capacitor and runs its test under Robolectric.
npm ci
mvn -q dependency:copy-dependencies -DoutputDirectory=out/lib
C=node_modules/@capacitor/android/capacitor/src/main
A=/usr/lib/android-sdk/build-tools/debian/aapt2
P=com.getcapacitor.android
$A compile --dir $C/res -o out/res.zip
for a in out/lib/*.aar; do
  unzip -qo $a -d ${a%.aar}
  P=$P:$(grep -o 'package="[^"]*' ${a%.aar}/AndroidManifest.xml | cut -c10-)
done
for r in out/lib/*/res; do $A compile --dir $r -o $r.zip; done
$A link -o out/app.apk -I out/lib/android-all-*.jar --manifest src/main/AndroidManifest.xml --java out/gen \
  --extra-packages $P -A src/main/assets -A $C/assets out/res.zip out/lib/*/res.zip
rm out/gen/com/mirovik/services/reproute/R.java
L=$(echo out/lib/*.jar out/lib/*/classes.jar | tr ' ' :)
javac -d out/classes -cp $L $(find $C/java src out/gen -name '*.java')
java -cp out/classes:src/test/resources:$L org.junit.runner.JUnitCore com.mirovik.services.reproute.MainActivityTest
