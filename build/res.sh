#!/bin/bash
# Resource step of the Maven build (generate-sources), run from the project root. It unpacks the
# AARs that Maven copied to target/aar (classes.jar into target/classes, so they are on the compile
# and test class path; res/ for aapt) and the test AARs' classes.jar (target/aar-test/NAME.jar);
# mends the AARs' <id name> values that Debian's aapt v1 rejects (in target/ only); makes R for the
# app package and every AAR package (final constant ids: the app switches on R.id values) and
# target/resources.ap_; and writes the test_config.properties through which Robolectric finds them.
set -e
T=$PWD/target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "res.sh: needs: apt-get install aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for a in $T/aar-test/*.aar; do
    [ -f ${a%.aar}.jar ] || (cd $T/aar-test && jar xf $a classes.jar && mv classes.jar ${a%.aar}.jar)
done
res=(); pkgs=()
for a in $T/aar/*.aar; do
    d=${a%.aar}
    if [ ! -d $d ]; then
        mkdir -p $d.tmp && (cd $d.tmp && jar xf $a)
        for j in $d.tmp/classes.jar $d.tmp/libs/*.jar; do
            [ -f $j ] && (cd $T/classes && jar xf $j)
        done
        [ -d $d.tmp/res ] && grep -rlZ '<id name=' $d.tmp/res | xargs -0r sed -i 's/<id name=/<item type="id" name=/g'
        mv $d.tmp $d
    fi
    if [ -d $d/res ]; then
        res+=(-S $d/res)
        pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
    fi
done
rm -rf $T/classes/META-INF
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" \
    -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
CONF
