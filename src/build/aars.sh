#!/usr/bin/env bash
# Unpacks the aar dependencies (copied to target/aar by the pom) so that javac and the tests see their
# classes, and compiles the app's and the aars' resources with Debian's aapt2 into R classes and the
# resources apk that Robolectric reads (com/android/tools/test_config.properties).
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aars $T/res-flat $T/generated-sources/r
mkdir -p $T/aars $T/res-flat $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
overlays=() extra=()
for aar in $T/aar/*.aar; do
  n=$(basename "$aar" .aar) d=$T/aars/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$d"
  out=$T/classes
  case $n in monitor-*|espresso-*) out=$T/test-classes ;; esac
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    aapt2 compile --dir "$d/res" -o "$T/res-flat/$n.zip"
    overlays+=(-R "$T/res-flat/$n.zip")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.core's R is in the sources; its ids are kept through the stable ids below
  if [ -s "$d/R.txt" ] && [ "$pkg" != androidx.core ]; then extra+=("$pkg"); fi
done
# The R classes in the sources keep their numeric ids
awk '/static final class [a-z]+ /{t=$5} /public static final int [A-Za-z_0-9]+ = [0-9]+;/ && $7 + 0 > 2130706432 {
  sub(";", "", $7); printf "com.ixvilio.app.android:%s/%s = 0x%x\n", t, $5, $7 }' \
  src/main/java/androidx/core/R.java > $T/stable-ids.txt
awk '/static final class [a-z]+ /{t=$5} /public static final int [A-Za-z_0-9]+ = 0x/{sub(";", "", $7); printf "com.ixvilio.app.android:%s/%s = %s\n", t, $5, $7}' \
  src/main/java/com/ta/android/diagtool/R.java >> $T/stable-ids.txt
aapt2 compile --dir src/main/res -o $T/res-flat/app.zip
aapt2 link -I $FW --manifest src/main/AndroidManifest.xml -A src/main/assets --auto-add-overlay \
  "${overlays[@]}" -R $T/res-flat/app.zip --stable-ids $T/stable-ids.txt \
  --java $T/generated-sources/r --extra-packages "$(IFS=:; echo "${extra[*]}")" -o $T/resources.apk
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/resources.apk
android_merged_assets=$root/src/main/assets
android_custom_package=com.ixvilio.app.android
PROPS
# The host names of the stand-ins, on a loopback address of this work tree's own (see stubs/host/hosts)
a=$(( $(pwd | cksum | cut -d' ' -f1) % 62000 ))
sed "s/^127\.0\.0\.2 /127.1.$((a / 250)).$((a % 250 + 1)) /" stubs/host/hosts > $T/hosts
