#!/usr/bin/env bash
# Unzips each AAR that Maven copied into target/aars: its classes go to target/classes, and its
# res/ joins the app's res in one aapt run that writes R (app and library packages) and the
# resource APK that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")"
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res=()
for aar in "$out"/aars/*.aar; do
    dir="$out/aar-unpacked/$(basename "$aar" .aar)"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    unzip -qo "$dir/classes.jar" -d "$out/classes"
    if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --custom-package com.lanlarix.vr \
    --extra-packages android.support.design:android.support.v7.appcompat:android.support.v7.recyclerview:android.support.transition:me.dm7.barcodescanner.core:me.dm7.barcodescanner.zxing:uk.co.chrisjenx.calligraphy \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"
