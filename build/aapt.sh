#!/bin/bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin:copy-dependencies copied
# every AAR into target/aar/main-files/ (compile+runtime scope) and target/aar/test-files/ (test scope).
#  0. unzips each AAR into target/aar/{main,test}/<name>/;
#  1. puts each AAR's classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test),
#     so javac, kotlinc and surefire all see them;
#  2. runs Debian's aapt (v1) over app res + every library res against API-29 framework-res.apk:
#     R.java for the app package, the extra packages and every library package, and a resources .ap_
#     for Robolectric;
#  3. compiles the R classes into target/classes. Steps 0-3 are skipped when nothing they read changed.
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?build dir}; APP_PKG=${3:?app package}
FRAMEWORK=${4:-/usr/share/android-framework-res/framework-res.apk}; EXTRA_PKGS=${5:-}
command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK not found: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r"
STAMP=$( (cat "$BASE/src/main/AndroidManifest.xml"; echo "$EXTRA_PKGS"; ls -l "$OUT"/aar/*-files;
          [ -d "$BASE/src/main/res" ] && find "$BASE/src/main/res" -type f -exec md5sum {} \; | sort) | md5sum | cut -d' ' -f1)
if [ -f "$OUT/aapt.stamp" ] && [ "$(cat "$OUT/aapt.stamp")" = "$STAMP" ] && [ -f "$OUT/classes/$(echo "$APP_PKG" | tr . /)/R.class" ]; then
  exit 0
fi
rm -f "$OUT/aapt.stamp"

extract_jars() { # <aar dir> <dest>
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

shopt -s nullglob
for kind in main test; do
  rm -rf "$OUT/aar/$kind"; mkdir -p "$OUT/aar/$kind"
  for f in "$OUT/aar/$kind-files"/*.aar; do
    n=$(basename "$f" .aar); unzip -qo "$f" -d "$OUT/aar/$kind/$n"
  done
done

# The app's res is copied too, so that all res dirs get the same treatment.
rm -rf "$OUT/aar/app-res"; mkdir -p "$OUT/aar/app-res"
[ -d "$BASE/src/main/res" ] && cp -r "$BASE/src/main/res/." "$OUT/aar/app-res/"

# aapt v1 has no "navigation" resource type: move res/navigation*/X.xml to res/xml*/X.xml and,
# after aapt, add an R.navigation class whose fields alias R.xml (NavInflater only calls getXml()).
NAV_NAMES=()
for d in "$OUT"/aar/app-res/navigation*; do
  q=${d##*/navigation}; mkdir -p "$OUT/aar/app-res/xml$q"
  for f in "$d"/*.xml; do NAV_NAMES+=("$(basename "$f" .xml)"); mv "$f" "$OUT/aar/app-res/xml$q/"; done
  rm -rf "$d"
done

# aapt v1 cannot read some aapt2-isms found in AARs (only the copies under target/ are edited):
#  values:  <id name="x"/>                          -> <item type="id" name="x"/>
#           <attr format="float" name="android:x"/>  -> <attr name="android:x"/> (re-declared framework attr format)
#  xml files: forward reference "@id/x" to an id declared later in the file -> "@+id/x"
for f in "$OUT"/aar/main/*/res/values*/*.xml "$OUT"/aar/app-res/values*/*.xml; do
  sed -i -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
         -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
         -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' "$f"
done
for f in "$OUT"/aar/main/*/res/{layout,menu,xml,navigation,transition}*/*.xml \
         "$OUT"/aar/app-res/{layout,menu,xml,navigation,transition}*/*.xml; do
  sed -i -e 's#"@id/#"@+id/#g' "$f"
done

RES_ARGS=(-S "$OUT/aar/app-res")
PKGS=()
for d in "$OUT"/aar/main/*/; do
  d=${d%/}
  extract_jars "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  [ -n "$pkg" ] && PKGS+=("$pkg")
done
for d in "$OUT"/aar/test/*/; do
  extract_jars "${d%/}" "$OUT/test-classes"
done
for p in ${EXTRA_PKGS//:/ }; do PKGS+=("$p"); done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx "$APP_PKG" | paste -sd: -)

rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
AAPT_CMD=(aapt package -f -m --auto-add-overlay
  -M "$BASE/src/main/AndroidManifest.xml"
  "${RES_ARGS[@]}"
  -I "$FRAMEWORK"
  -J "$OUT/generated-sources/r"
  --extra-packages "$EXTRA"
  -F "$OUT/app-resources.ap_")
printf '%q ' "${AAPT_CMD[@]}" > "$OUT/aapt-command.txt"
"${AAPT_CMD[@]}" || { echo "aapt failed; command in $OUT/aapt-command.txt" >&2; exit 1; }

if [ ${#NAV_NAMES[@]} -gt 0 ]; then
  for R in $(find "$OUT/generated-sources/r" -name R.java); do
    grep -q 'public static final class xml' "$R" || continue
    NAV="    public static final class navigation {"
    for n in $(printf '%s\n' "${NAV_NAMES[@]}" | sort -u); do
      NAV="$NAV\n        public static final int $n = xml.$n;"
    done
    NAV="$NAV\n    }"
    sed -i '$d' "$R"                          # drop the closing brace of class R
    printf '%b\n}\n' "$NAV" >> "$R"
  done
fi

# The R classes are constants only: compile them here, once per change of resources.
find "$OUT/generated-sources/r" -name R.java > "$OUT/r-sources.txt"
javac -nowarn -encoding UTF-8 --release 17 -d "$OUT/classes" @"$OUT/r-sources.txt"
echo "$STAMP" > "$OUT/aapt.stamp"
