#!/bin/sh
# Unpacks the AAR dependencies (classes into target/classes), then runs Debian's aapt to make R
# for the app and every library with resources, the resource package Robolectric loads, and the
# test_config.properties that points Robolectric at them.
set -e
target="$1"
base=$(cd "$(dirname "$0")" && pwd)
aars="$target/aars"
exploded="$target/exploded-aars"
classes="$target/classes"
gen="$target/generated-sources/r"
mkdir -p "$exploded" "$classes" "$gen" "$target/test-classes/com/android/tools" "$base/src/main/assets"
res_args=""
packages=""
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$exploded/$name"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$classes" && jar xf "$dir/classes.jar")
        fi
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args="$res_args -S $dir/res"
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages="${packages:+$packages:}$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -J "$gen" \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" $res_args \
    -A "$base/src/main/assets" \
    --extra-packages "$packages" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.ralridor.susuan.teacher
PROPS
