set -e
apt-get update -qq
apt-get install -y -qq aapt ivy >/dev/null
npm ci
C=node_modules/@capacitor/android/capacitor/src/main
rm -rf build
mkdir build
java -jar /usr/share/java/ivy.jar -ivy ivy.xml -cachepath build/cp >/dev/null
J=$(cat build/cp)
R="-R build/c.zip -R build/a.zip"
for a in $(tr : ' ' <build/cp); do
  case $a in *.aar)
    d=build/${a##*/}
    unzip -qo $a -d $d
    J=$J:$d/classes.jar
    P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
    [ ! -d $d/res ] || { aapt2 compile --dir $d/res -o $d.zip; R="$R -R $d.zip"; }
  esac
done
aapt2 compile --dir $C/res -o build/c.zip
aapt2 compile --dir src/main/res -o build/a.zip
aapt2 link -o build/app.apk -I $(grep -o '[^:]*android-all[^:]*' build/cp) --manifest src/main/AndroidManifest.xml -A src/main/assets -A $C/assets --auto-add-overlay --java build/gen --custom-package com.getcapacitor.android --extra-packages ${P#:} $R
javac -nowarn -d build/classes -cp $J $(find src build/gen $C/java -name '*.java')
java -cp build/classes:src/test/resources:$J org.junit.runner.JUnitCore com.sollerex.lms.MainActivityTest
