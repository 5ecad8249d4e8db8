#!/usr/bin/env bash
# Does for Maven what Android's build tools would: unpacks the AARs that the dependency plugin
# copied to <target>/aar and <target>/aar-test, puts their classes on the main and the test class
# path, and links the app's resources with the libraries' through Debian's aapt into R.java
# (<target>/generated-sources/r) and <target>/resources.ap_, which Robolectric loads.
set -euo pipefail
target=$1
cd "$(dirname "$0")"
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # unpack AAR_DIR CLASS_DIR: prints the package of each library that has an R.txt
    local aar dir jar
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=${aar%.aar}
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$2"
        done
        if [ -d "$dir/res" ]; then
            # aapt 10 does not know the <id name="x"/> shorthand.
            find "$dir/res" -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        fi
        if [ -f "$dir/R.txt" ]; then
            sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml"
        fi
    done
}

unpack "$target/aar-test" "$target/test-classes" > /dev/null
packages=$(unpack "$target/aar" "$target/classes" | paste -sd:)

res=(-S src/main/res)
for dir in "$target"/aar/*/res; do
    res+=(-S "$dir")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${res[@]}" \
    -J "$target/generated-sources/r" --extra-packages "$packages" -F "$target/resources.ap_"
