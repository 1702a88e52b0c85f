#!/usr/bin/env bash
# Build step (initialize phase): unpacks the AARs that Maven copied to target/aar-files into
# target/aar/NAME, puts their classes on the class path (target/classes), and makes R and the
# resource package with Debian's aapt, plus the config through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools $T/assets
res=(-S src/main/res)
extra=(com.libhttp)
for f in $T/aar-files/*.aar; do
  d=$T/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$f" -d "$d"
    if [ -f "$d/classes.jar" ]; then
      unzip -q -o "$d/classes.jar" -d $T/classes -x 'META-INF/*' || [ $? -eq 11 ]
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    extra+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
# the Wi-Fi set-up stand-in's native library (an empty one: stubs/native)
mkdir -p $T/native
for c in stubs/native/*.c; do
  if [ -f "$c" ]; then gcc -shared -fPIC -o "$T/native/lib$(basename "$c" .c).so" "$c"; fi
done
pkgs=$(IFS=:; echo "${extra[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" \
  -J $T/generated-sources/r -F $T/resources.ap_
# the project holds its own com.elridex.smarthome.Manifest (the permission names)
rm -f $T/generated-sources/r/com/elridex/smarthome/Manifest.java
top=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$top/$T/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/$T/assets
android_custom_package=com.elridex.smarthome
PROPS
