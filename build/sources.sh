#!/bin/bash
# Called by exec-maven-plugin in generate-sources: copies src/main/java, less the pom's list of
# first-commit files not built yet, and stubs/ into one folder that both compilers read.
set -euo pipefail
BASE=${1:?basedir}; OUT=${2:?output dir}; LIST=${3:-}; CLASSES=${4:-}
rm -rf "$OUT"; mkdir -p "$OUT"
cp -r "$BASE/src/main/java/." "$OUT/"
if [ -d "$BASE/stubs" ]; then
  (cd "$BASE/stubs" && find . \( -name '*.java' -o -name '*.kt' \) -exec cp --parents {} "$OUT/" \;)
fi
for f in $LIST; do
  [ -e "$BASE/src/main/java/$f" ] || { echo "not-built list names a missing file: $f" >&2; exit 1; }
  rm -f "$OUT/$f"
done
# Classes compiled by an earlier build would stand in for a file that is no longer built: drop the
# project's own (the R classes and the AARs' classes stay).
if [ -n "$CLASSES" ] && [ -d "$CLASSES" ]; then
  for d in news app com/cyratra com/beltara kotlin/x kotlin/y standin; do
    [ -d "$CLASSES/$d" ] && find "$CLASSES/$d" -name '*.class' ! -name 'R.class' ! -name 'R$*.class' -delete
  done
  rm -f "$CLASSES"/kotlinx/coroutines/d_2*.class "$CLASSES"/kotlinx/coroutines/f1*.class
fi
