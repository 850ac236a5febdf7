#!/bin/sh
# Links the app's resources with those of the support library AARs into R.java and a resource APK.
set -e
aars=target/aars
gen=target/generated-sources/r
mkdir -p $gen target/res
for a in $aars/*.aar; do d=${a%.aar}; [ -d "$d/res" ] || unzip -oq "$a" 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true; done
S=""; P=""
for d in $aars/*/; do
  [ -d "${d}res" ] && [ -n "$(ls -A ${d}res)" ] && S="$S -S ${d}res" && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' ${d}AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -J $gen --extra-packages "${P#:}" -F target/res/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.lanvedor\n' "$PWD/target/res/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > target/res/test_config.properties
