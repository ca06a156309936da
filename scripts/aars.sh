#!/usr/bin/env bash
# Turns the AARs that maven-dependency-plugin copied to target/aars into something javac, kotlinc,
# Robolectric and aapt can use:
#   - classes.jar (and libs/*.jar) of each main AAR unpacked into target/classes (on every class
#     path), of each test-only AAR into target/test-classes
#   - res/ and AndroidManifest.xml of each AAR unpacked into target/aar-x/<name>/
#   - a merged manifest (app + libraries) in target/android/AndroidManifest.xml
#   - aapt: R.java for the app and every library package (target/generated-sources/r) and the
#     binary resource apk target/android/resources.ap_
#   - target/test-classes/com/android/tools/test_config.properties for Robolectric
# Usage: aars.sh BASEDIR BUILDDIR ANDROID_PACKAGE [MANIFEST] [RESDIR]
set -euo pipefail
BASE=$1 OUT=$2 PKG=$3
MANIFEST=${4:-$BASE/src/main/AndroidManifest.xml} APPRES=${5:-$BASE/src/main/res}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$OUT/aars X=$OUT/aar-x GEN=$OUT/generated-sources/r AND=$OUT/android
rm -rf "$X" "$GEN" "$AND"
mkdir -p "$X" "$GEN" "$AND" "$OUT/classes" "$OUT/test-classes/com/android/tools"
pkgs=() res=() mans=()
for aar in "$AARS"/all/*.aar; do
  name=$(basename "$aar" .aar) d=$X/$(basename "$aar" .aar)
  dest=$OUT/test-classes; [ -f "$AARS/main/$name.aar" ] && dest=$OUT/classes
  mkdir -p "$d"
  # unzip exits 11 when one of the patterns matches nothing
  unzip -qq -o "$aar" 2>/dev/null classes.jar 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" || [ $? -eq 11 ]
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qq -o "$j" 2>/dev/null -x 'META-INF/MANIFEST.MF' 'module-info.class' 'META-INF/versions/*' -d "$dest" || [ $? -eq 11 ]
  done
  if [ -f "$d/AndroidManifest.xml" ]; then
    mans+=("$d/AndroidManifest.xml")
    p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$p" ] && pkgs+=("$p")
  fi
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
  fi
done
# the android: attributes Debian's framework-res.apk (API 29) knows; fix_res.py rewrites the others
aapt dump resources "$FRAMEWORK" | grep -oE 'android:attr/[A-Za-z0-9_]+' | sed 's#android:attr/##' | sort -u > "$AND/framework-attrs.txt"
python3 "$BASE/scripts/fix_res.py" "$AND/framework-attrs.txt" "$X"
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)
python3 "$BASE/scripts/merge_manifest.py" "$AND/AndroidManifest.xml" "$MANIFEST" "${mans[@]}"
[ -d "$APPRES" ] && res=(-S "$APPRES" "${res[@]}")
aapt package -f -m --auto-add-overlay \
  -M "$AND/AndroidManifest.xml" \
  "${res[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$AND/resources.ap_"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$AND/AndroidManifest.xml
android_resource_apk=$AND/resources.ap_
android_custom_package=$PKG
PROPS
echo "aars.sh: $(ls "$AARS"/main/*.aar | wc -l) main + $(ls "$AARS"/all/*.aar | wc -l) total AARs, R for $(echo "$extra" | tr ':' '\n' | wc -l) library packages + $PKG"
