#!/bin/bash
# Build step (generate-sources): unpacks the resolved AARs' classes onto the class paths,
# runs aapt once for R and the resources apk, and writes Robolectric's test_config.properties.
set -eu
base=$1; target=$2
fw=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "android-prep: aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$fw" ] || { echo "android-prep: $fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r" "$target/robolectric"
res_args=(); pkgs=()
n=0
for kind in main test; do
  out="$target/classes"; [ $kind = test ] && out="$target/test-classes"
  IFS=: read -r -a aars < <(cat "$target/aar-$kind.txt"; echo)
  for aar in "${aars[@]}"; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir="$target/aar/aar-$kind-$(printf %03d $n)-$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
    rm -f "$out/META-INF/MANIFEST.MF"
    if [ $kind = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

manifest="$base/src/main/AndroidManifest.xml"
cmd=(aapt package -f -m --auto-add-overlay --no-crunch -M "$manifest" -S "$base/src/main/res" "${res_args[@]}")
if [ -d "$base/src/main/assets" ]; then cmd+=(-A "$base/src/main/assets"); fi
cmd+=(-I "$fw" -J "$target/generated-sources/r" -F "$target/robolectric/resources.ap_")
if [ ${#pkgs[@]} -gt 0 ]; then cmd+=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
echo "${cmd[@]}" > "$target/robolectric/aapt-command.txt"
"${cmd[@]}"
# The source tree holds the app's own Manifest class (its permission names); aapt's copy would stand twice.
rm -f "$target/generated-sources/r/com/selnelor/tv/Manifest.java"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/robolectric/resources.ap_
android_custom_package=com.selnelor.tv
PROPS
