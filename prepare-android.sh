#!/bin/sh
# Called by Maven (generate-sources). $1=basedir $2=build dir; the AARs are copied to $2/aar by dependency:copy-dependencies.
# Unpacks their classes, makes R for the app, the SDK and each AAR with aapt, and tells Robolectric where the resources are.
set -eu
B=$1; T=$2
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
RES="-S $B/src/main/res"; PKGS=com.mf.sdk
for a in "$T"/aar/*.aar; do
  d="${a%.aar}"; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && unzip -qo "$a")
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar")
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$T/classes" && unzip -qo "$j"); done
  if [ -d "$d/res" ]; then  # aapt (Android 10) reads no <id .../> shorthand and no android:lStar
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=\("[^"]*"\) */>#<item type="id" name=\1/>#g' \
      -e '/<attr name="android:lStar" *\/>/d' {} +
    RES="$RES -S $d/res"
  fi
  PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" $RES \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$T/generated-sources/r" --extra-packages "$PKGS" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.prisarex.msyd
P
