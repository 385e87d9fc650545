#!/usr/bin/env bash
# Maven step (generate-sources): unpacks the AAR dependencies that maven-dependency-plugin copied
# into target/aar-files, puts their classes on target/classes, and builds the resources with
# Debian's aapt (apt-get install aapt android-framework-res): the libraries' R classes and the
# resource package and test config that Robolectric loads. The app's own R.java is checked in.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=$root/target
rm -rf "$t/aar" "$t/generated-sources/r"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
packages=()
res=()
for aar in "$t"/aar-files/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
    done
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=…/> nor API 31's android:lStar attribute.
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
                -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
                -e '/<attr name="android:lStar"\s*\/>/d' {} +
            res+=(-S "$dir/res")
        fi
    fi
done
# framework-res.apk is API 29: aapt gets the manifest without API 31's dataExtractionRules.
mkdir -p "$t/aapt"
sed '/android:dataExtractionRules=/d' src/main/AndroidManifest.xml > "$t/aapt/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$t/aapt/AndroidManifest.xml" -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -F "$t/echo30.ap_" -J "$t/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm -f "$t/generated-sources/r/com/veltetia/echo30/R.java"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/echo30.ap_
android_custom_package=com.veltetia.echo30
PROPS
