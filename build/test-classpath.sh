#!/usr/bin/env bash
# Robolectric brings androidx.test:monitor as an AAR, which Maven leaves off the class path:
# its classes go into the test classes. Argument: the build folder.
set -euo pipefail
out=$1
for a in "$out"/test-aars/*.aar; do
  tmp=$(mktemp -d)
  unzip -q -o "$a" classes.jar -d "$tmp"
  unzip -qq -o "$tmp/classes.jar" -d "$out/test-classes"
  rm -rf "$tmp"
done
