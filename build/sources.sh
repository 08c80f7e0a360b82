#!/bin/bash
# Called by exec-maven-plugin in generate-sources: copies src/main/java, less the pom's list of
# first-commit files not built yet, and stubs/ into one folder that both compilers read.
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?output dir}; LIST=${3:-}
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
if [ -d "$BASE/stubs" ]; then
  (cd "$BASE/stubs" && find . \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} "$OUT/" \;)
fi
for f in $LIST; do
  [ -e "$BASE/src/main/java/$f" ] || { echo "not-built list names a missing file: $f" >&2; exit 1; }
  rm -f "$OUT/$f"
done
