#!/usr/bin/env bash
# Android steps of the plain Maven build (run by maven-antrun-plugin in generate-sources):
#  1. unpack each AAR that maven-dependency-plugin copied to target/aar-files/{main,test}
#  2. its classes.jar (and libs/*.jar) into target/classes, test-only ones into target/test-classes
#  3. Debian's aapt: R.java for the app and each AAR package, and target/resources.ap_ for Robolectric
# usage: android-build.sh <basedir> <builddir> <framework-res.apk>
set -euo pipefail
BASE=$1; OUT=$2; FW=$3

extract() { # zip dest
  mkdir -p "$2"
  if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

rm -rf "$OUT/aar"
for scope in main test; do
  classes="$OUT/classes"; [ $scope = test ] && classes="$OUT/test-classes"
  mkdir -p "$classes"
  for f in "$OUT/aar-files/$scope"/*.aar; do
    [ -e "$f" ] || continue
    name=$(basename "$f" .aar)
    [ $scope = test ] && [ -e "$OUT/aar-files/main/$name.aar" ] && continue
    d="$OUT/aar/$scope/$name"
    extract "$f" "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && extract "$j" "$classes"
    done
  done
done
# aapt v1 does not know the aapt2-era <id name="x"/> shorthand in values files
sed -i 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' "$OUT"/aar/main/*/res/values*/*.xml 2>/dev/null || true
rm -f "$OUT/classes/META-INF/MANIFEST.MF" "$OUT/test-classes/META-INF/MANIFEST.MF"

GEN=$OUT/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
res=(-S "$BASE/src/main/res")          # the app first: in aapt v1 the leftmost -S wins
pkgs=()
for d in "$OUT"/aar/main/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  # an R class only for libraries whose R.txt is non-empty, as the Android Gradle plugin does
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${res[@]}" --extra-packages "$extra" \
  -J "$GEN" -F "$OUT/resources.ap_" 2>&1
