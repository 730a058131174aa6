#!/bin/sh
# Unpacks the AARs that Maven copied to target/aar and links the app's resources with aapt:
# R goes to target/generated-sources/r, the resource table to target/resources.ap_.
set -e
cd "$(dirname "$0")"
out=target
rm -rf $out/aar-x $out/generated-sources/r
mkdir -p $out/aar-x $out/classes $out/test-classes $out/generated-sources/r
res="-S src/main/res"
packages=""
for aar in $out/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-x/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    classes=$out/classes
    case "$name" in androidx.test*) classes=$out/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
    [ -d "$dir/res" ] && res="$res -S $dir/res"
    if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages${packages:+:}$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -A src/main/assets \
    --extra-packages "$packages" -I /usr/share/android-framework-res/framework-res.apk \
    -J $out/generated-sources/r -F $out/resources.ap_
