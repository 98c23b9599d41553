#!/usr/bin/env bash
# Android build steps Maven cannot do itself, run in generate-sources after the AARs were copied
# into target/aar/{main,test}/: their classes onto the class path, aapt's R classes and resource
# apk, Robolectric's test_config.properties, and the mal-lib stand-in built for this machine.
set -euo pipefail
B=$1 T=$2 JH=$3
FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=$B/src/main/AndroidManifest.xml
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/native"

unjar() { # $1 = unpacked aar dir, $2 = destination class dir
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
}

for a in "$T"/aar/*/*.aar; do
  rm -rf "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
done
# aapt v1 does not know the <id name="x"/> shorthand that newer AARs use in values/
find "$T"/aar/main -path '*/res/values*' -name '*.xml' \
  -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +

res=() pkgs=()
for d in "$T"/aar/main/*/; do
  d=${d%/}
  unjar "$d" "$T/classes"
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
for d in "$T"/aar/test/*/; do [ -d "$d" ] && unjar "${d%/}" "$T/test-classes"; done

extra=$(IFS=:; echo "${pkgs[*]}")
# app res first: aapt v1 gives the first -S the highest precedence
aapt package -f -m --auto-add-overlay -M "$MANIFEST" -I "$FW" \
  -S "$B/src/main/res" "${res[@]}" \
  -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=com.mal.vpn
EOP

gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" \
  -o "$T/native/libmal-lib.so" "$B/stubs/mal-lib.c"
