#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class path
# and runs Debian's aapt over the app's and the AARs' resources, making the R classes and the
# resources apk that Robolectric reads.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aars=$target/aar
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
done

res_args=()
packages=com.garderio.media.widget.details:com.garderio.media.widget.listing
for dir in "$aars"/*/; do
    dir=${dir%/}
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" 
    for jar in "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" 
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages=$packages:$pkg
    fi
done

asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")

aapt package -f -m --auto-add-overlay \
    -M "$root/src/main/AndroidManifest.xml" \
    -S "$root/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_"

# The first commit holds Manifest.java itself; aapt writes one for the declared permission.
rm -f "$target/generated-sources/r/com/valroto/android/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.valroto.android
PROPS
if [ -d "$root/src/main/assets" ]; then
    echo "android_merged_assets=$root/src/main/assets" >> "$target/test-classes/com/android/tools/test_config.properties"
fi
