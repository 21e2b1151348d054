#!/usr/bin/env bash
# Runs in Maven's generate-sources phase (exec-maven-plugin), after
# maven-dependency-plugin:copy-dependencies has copied every AAR into target/aars/{main,test}/.
#  1. unzips each AAR into target/aars/{main,test}/<name>/ and puts each AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it
#     into target/classes (compile/runtime AARs) or target/test-classes (test AARs);
#  2. compiles app + library resources with Debian's aapt against the API 29
#     framework-res.apk -> target/resources.ap_ and R.java files (app + one per library package);
#  3. writes com/android/tools/test_config.properties for Robolectric.
set -euo pipefail

BASE="$(cd "$(dirname "$0")" && pwd)"
TARGET="${1:-$BASE/target}"
AAPT="${AAPT:-aapt}"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
MANIFEST="$BASE/src/main/AndroidManifest.xml"
GEN="$TARGET/generated-sources/aapt"
APK="$TARGET/resources.ap_"

command -v "$AAPT" >/dev/null || { echo "aapt not found (apt-get install aapt)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing (apt-get install android-framework-res)" >&2; exit 1; }

manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n 1; }

res_args=(-S "$BASE/src/main/res")          # app resources first: first -S wins on conflicts
[ -d "$BASE/src/main/assets" ] && res_args+=(-A "$BASE/src/main/assets")
extra_pkgs=()

for scope in main test; do
  dest="$TARGET/classes"; [ "$scope" = test ] && dest="$TARGET/test-classes"
  mkdir -p "$dest"
  for aarfile in "$TARGET/aars/$scope"/*.aar; do
    [ -f "$aarfile" ] || continue
    aar="${aarfile%.aar}"
    rm -rf "$aar"; unzip -qo "$aarfile" -d "$aar"
    for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    [ "$scope" = main ] || continue           # androidx.test AARs: classes only
    if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
      res_args+=(-S "$aar/res")
    fi
    # An empty R.txt means the library code uses no R class of its own package.
    if [ -s "$aar/R.txt" ]; then
      extra_pkgs+=("$(manifest_package "$aar/AndroidManifest.xml")")
    fi
  done
done

extra=$(printf '%s\n' "${extra_pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$GEN"; mkdir -p "$GEN"
cmd=("$AAPT" package -f -m --auto-add-overlay
     -M "$MANIFEST"
     -I "$FRAMEWORK_RES"
     "${res_args[@]}"
     -J "$GEN"
     --extra-packages "$extra"
     -F "$APK")
printf '%q ' "${cmd[@]}" > "$TARGET/aapt-command.txt"; echo >> "$TARGET/aapt-command.txt"
"${cmd[@]}"

cfg="$TARGET/test-classes/com/android/tools/test_config.properties"
mkdir -p "$(dirname "$cfg")"
cat > "$cfg" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$APK
android_custom_package=$(manifest_package "$MANIFEST")
PROPS
