#!/usr/bin/env bash
# Unpacks the AARs that Maven fetched (their classes into the class output, their resources beside
# them) and packages src/main/res with those resources through Debian's aapt, making R for the
# project's packages and the AARs' own, and the resource table that Robolectric reads.
set -euo pipefail
target=$1
root=$(pwd)
classes=$target/classes
unpacked=$target/aar-unpacked
mkdir -p "$classes" "$unpacked" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
packages="com.mirotix.flutter_plugin_qrscan:com.mirotix.flutterpluginimagepicker:com.mirotix.flutter_plugin_camerashoot:com.mirotix.flutter_yn_super_player"
res_args=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    # the replacement in stubs/ stands in for Cordova's SystemWebView
    skip=(); [[ $name == framework-* ]] && skip=(-x org/apache/cordova/engine/SystemWebView.class)
    [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d "$classes" "${skip[@]}"
    # Debian's framework-res is API 29's: resources for API 30 and later name attributes it lacks
    rm -rf "$dir"/res/*-v3[0-9]*
    # Debian's aapt reads no <id name=.../> shorthand
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' {} +
  fi
  if [ -s "$dir/R.txt" ]; then
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.mirotix.wjs
PROPS
