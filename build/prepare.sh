#!/usr/bin/env bash
# Run by Maven before the compilers (generate-sources). Arguments: the build folder, the list of sources not built.
# 1. Copies src/main/java and stubs/java, less the files the list names (paths or globs from the project's root),
#    into BUILD/src: both compilers read that copy.
# 2. Unpacks each AAR that Maven copied to BUILD/aars: its classes go to BUILD/classes (anew each build), its res/ to aapt.
# 3. Runs aapt on the manifest, src/main/res and the AARs' res: R.java for the app and every AAR package,
#    and BUILD/resources.ap_, the resource table that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
out=$1
list=$2

mapfile -t globs < <(sed -e 's/#.*//' -e 's/[[:space:]]*$//' -e '/^$/d' "$list")
rm -rf "$out/src"
mkdir -p "$out/src" "$out/aar-classes" "$out/aar"
cd "$root"
while IFS= read -r f; do
  for g in "${globs[@]}"; do
    # shellcheck disable=SC2053
    [[ $f == $g ]] && continue 2
  done
  case $f in
    src/main/java/*) dest=${f#src/main/java/} ;;
    stubs/java/*) dest=${f#stubs/java/} ;;
  esac
  mkdir -p "$out/src/$(dirname "$dest")"
  cp "$f" "$out/src/$dest"
done < <(find src/main/java stubs/java -type f \( -name '*.java' -o -name '*.kt' \) 2>/dev/null | sort)

res_args=()
pkgs=(com.fenleren.agora com.fenleren.data)
for a in "$out"/aars/*.aar; do
  name=$(basename "$a" .aar)
  dir=$out/aar/$name
  if [ ! -f "$out/aar-classes/.$name" ] || [ "$a" -nt "$out/aar-classes/.$name" ]; then
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$a" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] && unzip -qq -o "$j" -d "$out/aar-classes"
    done
    touch "$out/aar-classes/.$name"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
pkgs+=(com.mopub.mobileads)
# The compilers start from the AARs' classes alone, so nothing of an earlier build hides an error.
rm -rf "$out/classes"
cp -r "$out/aar-classes" "$out/classes"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$out/generated-sources/r"
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
