#!/usr/bin/env bash
# Links src/main/java into target/src, less the files named in scripts/excluded.txt (paths under
# src/main/java, one a line): the files that do not compile yet stay out of the build until they do.
# Usage: sources.sh BASEDIR BUILDDIR
set -euo pipefail
BASE=$1 OUT=$2
rm -rf "$OUT/src"
mkdir -p "$OUT/src"
cd "$BASE/src/main/java"
find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort \
  | grep -vxF -f <(grep -v '^#' "$BASE/scripts/excluded.txt" 2>/dev/null | sed '/^$/d'; echo '///') \
  | while read -r f; do mkdir -p "$OUT/src/$(dirname "$f")"; ln -s "$BASE/src/main/java/$f" "$OUT/src/$f"; done
echo "sources.sh: $(find "$OUT/src" -type l | wc -l) files built, $(grep -cv "^#" "$BASE/scripts/excluded.txt") left out"
