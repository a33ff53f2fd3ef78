#!/bin/sh
# Run by the build (pom.xml) after it has copied every AAR of the dependency tree to target/aar.
# Unpacks each AAR, puts its classes into target/classes, and compiles the app's resources with
# those of the AARs through Debian's aapt: R for the app and each library package under
# target/generated-sources/r, and target/resources.apk, which Robolectric loads.
set -e
cd "$(dirname "$0")/target"
res="-S ../src/main/res"
packages=""
for aar in aar/*.aar; do
    dir="${aar%.aar}"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 knows no <id name="..."/> shorthand.
        grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's|<id name=\("[^"]*"\)\s*/>|<item type="id" name=\1/>|g'
        res="$res -S $dir/res"
        packages="$packages${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
    fi
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M ../src/main/AndroidManifest.xml $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J generated-sources/r -F resources.apk
