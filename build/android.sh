#!/usr/bin/env bash
# Part of the Maven build (generate-sources): unpacks the AARs that Maven copied to target/aar,
# puts their classes on the class paths (target/classes, or target/test-classes for test AARs)
# and links the app's resources with Debian's aapt into target/android/resources.ap_, writing
# the R classes of the app, of the packages its code reads R from, and of each AAR with resources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
rm -rf "$out"
mkdir -p "$out/aar" "$out/gen" target/classes target/test-classes
res=()
assets=()
if [ -d src/main/assets ]; then
    assets=(-A src/main/assets)
fi
packages=de.melteza:com.lantavia.connect:com.jalmelor.pwfvpnsdk
for f in target/aar/main/*.aar target/aar/test/*.aar; do
    d="$out/aar/$(basename "$f" .aar)"
    unzip -qo "$f" -d "$d"
    case "$f" in
        */test/*) dest=target/test-classes ;;
        *) dest=target/classes ;;
    esac
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d "$dest" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]
    fi
    if [ -d "$d/res" ]; then
        res+=(-S "$d/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # the first commit holds the R classes of me.dm7.barcodescanner
    if [ -s "$d/R.txt" ] && [[ "$pkg" != me.dm7.* ]] && [[ ":$packages:" != *":$pkg:"* ]]; then
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay \
    -J "$out/gen" \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res[@]}" \
    "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/resources.ap_" \
    --extra-packages "$packages"
