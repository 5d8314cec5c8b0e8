#!/bin/bash
# Unpacks the aars of the build and makes R and the resource apk with Debian's aapt.
set -e
target="$1"; base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/aars" "$target/tmp"
res=(); pkgs=()
unpack() { # aar, classes folder
  local name dir; name=$(basename "$(dirname "$(dirname "$(dirname "$1")")")")-$(basename "$1" .aar); dir="$target/aars/$name"
  if [ ! -d "$dir" ]; then mkdir -p "$dir"; unzip -qo "$1" -d "$dir"; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$2" && unzip -qqo "$jar" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ])
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}
main=$(cat "$target/aars-main.txt"; echo)
while IFS= read -r aar; do [ -n "$aar" ] && unpack "$aar" "$target/classes"; done < <(tr ':' '\n' <<< "$main")
while IFS= read -r aar; do
  [ -n "$aar" ] && ! grep -qF "$aar" <<< "$main" && unpack "$aar" "$target/test-classes"
done < <(tr ':' '\n' < "$target/aars-test.txt"; echo)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-crunch -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" -F "$target/app-res.ap_" \
  --extra-packages "$extra:com.obralix.tohseolib"
