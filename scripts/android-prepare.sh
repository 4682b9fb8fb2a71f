#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, after dependency:copy-dependencies has copied
# the AARs to target/aar-files/{main,test}/*.aar.
#  1. unpacks each AAR to target/aar[-test]/<groupId.artifactId>/ and extracts its classes.jar
#     (+ libs/*.jar) into target/classes (main) or target/test-classes (test);
#  2. runs Debian's aapt (v1) over src/main/res, stubs/res (if any) + every main AAR's res/:
#     writes R.java for the app package, the in-house library packages (LIB_PKGS) and every AAR
#     package into target/generated-sources/r and packs the binary resources into
#     target/resources.ap_ (Robolectric reads it via test_config.properties).
#     com.teltezo.network.R and com.teltezo.share.R are first-commit sources: never generated.
# usage: android-prepare.sh <basedir> <builddir>
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?builddir}
AAPT=${AAPT:-aapt}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = dir of .aar files, $2 = unpack root, $3 = class output dir
  mkdir -p "$2" "$3"
  shopt -s nullglob
  for f in "$1"/*.aar; do
    local d="$2/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; (cd "$d" && "$JAR" xf "$f")
    fi
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && (cd "$3" && "$JAR" xf "$j" && rm -rf META-INF)
    done
  done
}
unpack "$OUT/aar-files/main" "$OUT/aar" "$OUT/classes"
unpack "$OUT/aar-files/test" "$OUT/aar-test" "$OUT/test-classes"

MANIFEST="$BASE/src/main/AndroidManifest.xml"
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP_PKG=$(pkg_of "$MANIFEST")
RES_ARGS=(-S "$BASE/src/main/res")   # first -S wins on conflicts: app first
[ -d "$BASE/stubs/res" ] && RES_ARGS+=(-S "$BASE/stubs/res")
LIB_PKGS=(com.teltezo.baselibs com.teltezo.comm com.teltezo.newmediabaselibs)
PKGS=("${LIB_PKGS[@]}")
for d in "$OUT"/aar/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  has_res=0; [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && has_res=1
  [ $has_res = 1 ] && RES_ARGS+=(-S "${d%/}/res")
  if [ $has_res = 1 ] || [ -s "$d/R.txt" ]; then
    p=$(pkg_of "$d/AndroidManifest.xml"); [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && PKGS+=("$p")
  fi
done
EXTRA=$( ((${#PKGS[@]})) && printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: - || true)

GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
ASSETS=(); [ -d "$BASE/src/main/assets" ] && [ -n "$(ls -A "$BASE/src/main/assets")" ] && ASSETS=(-A "$BASE/src/main/assets")
CMD=("$AAPT" package -f -m --auto-add-overlay --no-version-vectors
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSETS[@]}"
  -I "$FRAMEWORK"
  -J "$GEN" ${EXTRA:+--extra-packages "$EXTRA"}
  -F "$OUT/resources.ap_")
printf '%q ' "${CMD[@]}" > "$OUT/aapt-command.txt"; echo >> "$OUT/aapt-command.txt"
"${CMD[@]}" || { echo "aapt failed: $(cat "$OUT/aapt-command.txt")" >&2; exit 1; }
