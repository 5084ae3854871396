#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs that maven-dependency-plugin copied, puts their
# classes on the class path (target/classes, test-only ones in target/test-classes), compiles
# src/main/res with every library's res through Debian's aapt, makes R for the app and for each
# library package, and tells Robolectric where the compiled resources are.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=$PWD/target
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

unpack() {  # unpack AAR $1 and its jars into class folder $2
    local aar=$1 classes=$2 dir
    dir=$T/aar/$(basename "$aar" .aar)
    if [ ! -e "$dir/.done" ]; then
        rm -rf "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 rejects some resources written for aapt2
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
                -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
                -e 's|<attr format="[^"]*" (name="android:)|<attr \1|g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's|"@id/|"@+id/|g' {} +
        fi
        touch "$dir/.done"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$classes"
    done
    return 0
}

res_args=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
    unpack "$aar" "$T/classes"
    dir=$T/aar/$(basename "$aar" .aar)
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
for aar in "$T"/aars-test/*.aar; do
    unpack "$aar" "$T/test-classes"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" "${res_args[@]}" \
    --min-sdk-version 21 --target-sdk-version 32 \
    -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.peldeto.callnotes
PROPS
