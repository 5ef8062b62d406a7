#!/usr/bin/env bash
# Unzips the AARs that maven-dependency-plugin copied (classes into the class path, res/ for aapt)
# and runs Debian's aapt: R.java into target/aapt/r, the resources into target/aapt/resources.ap_.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() pkgs=()
for pair in aar:classes test-aar:test-classes; do
    dir=${pair%%:*} out=${pair#*:}
    mkdir -p "$out"
    for a in "$dir"/*.aar; do
        [ -e "$a" ] || continue
        x=unpacked/${a%.aar}
        rm -rf "$x" && mkdir -p "$x" && unzip -qo "$a" -d "$x"
        [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -d "$out"
        if [ "$dir" = aar ]; then
            [ -d "$x/res" ] && res+=(-S "$x/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p aapt/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J aapt/r -F aapt/resources.ap_
