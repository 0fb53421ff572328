#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into $1 (repository layout kept): each classes.jar into $2.
# With a third argument, runs aapt over src/main/res and the AARs' res: R for the app and for each
# library package into target/generated-sources/r, the resource file target/resources.ap_, and the
# test_config.properties that Robolectric reads.
set -euo pipefail
aars=$1; out=$2
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
mkdir -p "$out"
res=(); pkgs=()
while IFS= read -r aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; fi
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < <(find "$aars" -name '*.aar' | sort)
[ $# -ge 3 ] || exit 0
gen=$target/generated-sources/r
mkdir -p "$gen"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$base/src/main/res" "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" "${assets[@]}" -J "$gen" -F "$target/resources.ap_"
cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
{
  echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
  echo "android_resource_apk=$target/resources.ap_"
  [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
  echo "android_custom_package=com.selnotro.atwork"
} > "$cfg/test_config.properties"
