#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources:
#   android-prep.sh <basedir> <target> <app package> <framework-res.apk> <own extra R packages, ':'-joined>
# 1) puts every unpacked AAR's classes.jar (+ libs/*.jar) and the jetified jars into target/classes,
# 2) runs aapt: R.java for the app package and every library package + resources.ap_ for Robolectric,
# 3) writes com/android/tools/test_config.properties (Robolectric's binary-resources config) to target/test-classes.
set -euo pipefail
BASE=$1; T=$2; PKG=$3; FW=$4; OWN=$5
AARS=$T/aars; CLASSES=$T/classes; GEN=$T/generated-sources/r; OUT=$T/android
MANIFEST=$BASE/src/main/AndroidManifest.xml
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }
mkdir -p "$CLASSES" "$GEN" "$OUT" "$T/test-classes/com/android/tools"

# ---- 1. unzip AARs (jetified copy wins) and put their classes into target/classes ---------
stamp=$OUT/.classes-stamp
if [ ! -f "$stamp" ] || [ -n "$(find "$T/aar-files" "$T/jetify-out" -newer "$stamp" -type f 2>/dev/null | head -1)" ]; then
  rm -rf "$AARS"; mkdir -p "$AARS"
  for f in "$T"/aar-files/*.aar; do
    name=$(basename "$f" .aar)
    [ -f "$T/jetify-out/$name.aar" ] && f=$T/jetify-out/$name.aar
    unzip -qo "$f" -d "$AARS/$name"
    d=$AARS/$name
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$CLASSES"
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"; done
  done
  for j in "$T"/jetify-out/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"; done
  # aapt (v1) rejects a format on a framework attr re-declared in a styleable
  # (constraintlayout 2.x: <attr format="float" name="android:alpha"/>); AAPT2 ignores it. Strip the format.
  find "$AARS" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g'
  touch "$stamp"
fi

# ---- 2. aapt ---------------------------------------------------------------------------
resargs=(-S "$BASE/src/main/res")
pkgs=()
for d in "$AARS"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class is only needed for a library whose own R had fields (non-empty R.txt); this halves R.java size
  if [ -n "$p" ] && [ "$p" != "$PKG" ] && { [ -s "$d/R.txt" ] || { [ ! -e "$d/R.txt" ] && [ -d "$d/res" ]; }; }; then pkgs+=("$p"); fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
done
extra=$(printf '%s\n' "${pkgs[@]}" ${OWN//:/ } | sort -u | paste -sd: -)
assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FW" "${resargs[@]}" "${assets[@]}" \
  -J "$GEN" --extra-packages "$extra" \
  -F "$OUT/resources.ap_"

# ---- 3. Robolectric binary-resources config ---------------------------------------------
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
[ -d "$BASE/src/main/assets" ] && echo "android_merged_assets=$BASE/src/main/assets" >> "$T/test-classes/com/android/tools/test_config.properties"
echo "android-prep: $(ls "$AARS" | wc -l) AARs, ${#pkgs[@]} library packages, R.java in $GEN"
