#!/usr/bin/env bash
# Compiles the Kotlin sources (reading the Java ones beside them) with the embeddable Kotlin compiler, which the
# Kotlin Android Extensions plugin (for the kotlinx.android.synthetic imports) is built for.
# Arguments: the build folder, the res folder whose layouts the plugin reads.
set -euo pipefail
out=$1
res=$2
src=$out/src
if [ -z "$(find "$src" -name '*.kt' -print -quit)" ]; then
  exit 0
fi
rm -rf "$out/kotlin-classes"
mkdir -p "$out/kotlin-classes"
cp_file=$out/compile-classpath.txt
java -Xmx3g -cp "$out/kotlinc/*" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler \
  -no-stdlib -no-reflect -jvm-target 1.8 -nowarn -Xskip-metadata-version-check \
  -Xnullability-annotations=@android.annotation:ignore \
  -classpath "$out/classes:$(cat "$cp_file")" \
  -Xplugin="$out/plugins/kotlin-android-extensions.jar" \
  -P plugin:org.jetbrains.kotlin.android:package=com.fenleren.batmessage \
  -P "plugin:org.jetbrains.kotlin.android:variant=main;$res" \
  -d "$out/kotlin-classes" \
  "$src" "$out/generated-sources/r" "$out/generated-sources/protobuf"
