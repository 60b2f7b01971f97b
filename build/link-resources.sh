#!/usr/bin/env bash
# Links the app's resources with those of its AARs through Debian's aapt, writes R for the app and each
# library package, puts the AARs' classes beside the app's, and tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
aars=$t/aars
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $aars $t/classes $t/generated-sources/r $t/test-classes/com/android/tools

res=() pkgs=()
for f in $t/aar-files/*.aar; do
  a=$aars/$(basename "$f" .aar)
  [ -d "$a" ] || unzip -qo "$f" -d "$a"
  [ -f "$a/classes.jar" ] && (cd $t/classes && unzip -qqo "../../$a/classes.jar" -x 'META-INF/*')
  for j in "$a"/libs/*.jar; do [ -f "$j" ] && (cd $t/classes && unzip -qqo "../../$j" -x 'META-INF/*'); done
  if [ -d "$a/res" ] && [ -n "$(ls -A "$a/res")" ]; then
    # aapt 1 does not take three forms that newer AARs hold (BUILD-NOTES.md)
    find "$a/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr )format="[^"]*" (name="android:[^"]+")#\1\2#g' \
      -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' {} +
    find "$a/res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
    res+=(-S "$a/res")
  fi
  p=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$a/AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs+=("$p")
done
pkgs+=(com.example.sabpaisapaymentgateway)

aapt package -f -m --custom-package com.melsalio.app -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" --auto-add-overlay \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I "$framework" \
  -F $t/resources.ap_ -J $t/generated-sources/r

cat > $t/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.melsalio.app
CONF
