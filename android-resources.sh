#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes) and
# generates R for the app and each AAR with Debian's aapt, plus the resource package that
# Robolectric loads (target/resources.ap_).
set -e
cd "$(dirname "$0")"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p target/classes target/generated-sources/r target/aar-res
res_args=()
packages=()
for aar in target/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=target/aar-res/$name
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d target/classes
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
rm -rf target/classes/META-INF
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res \
    "${res_args[@]}" ${extra:+--extra-packages "$extra"} -A src/main/assets \
    -I "$FRAMEWORK" -J target/generated-sources/r -F target/resources.ap_
