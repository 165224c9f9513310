#!/usr/bin/env bash
# Compiles the resources with Debian's aapt: R.java for the app, for every library package and
# for the other R packages the code names, and the resources apk Robolectric loads.
# androidx.cardview gets no R here: the first commit holds its R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf "$target/res-libs" "$target/generated-sources/r"
mkdir -p "$target/res-libs" "$target/generated-sources/r" "$target/generated-test-resources/com/android/tools"

resdirs=(-S src/main/res)
[ -d stubs/main/res ] && resdirs+=(-S stubs/main/res)
packages=com.ralnevio.documentreader.api:com.ralnevio.common:com.jalvolia.sdk
for aar in "$target"/aar/*/; do
  name=$(basename "$aar")
  [ -d "$aar/res" ] || continue
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  [ "$package" = androidx.cardview ] && continue
  cp -r "$aar/res" "$target/res-libs/$name"
  # this aapt does not take <id name="x"/> in values files
  find "$target/res-libs/$name" -path '*/values*' -name '*.xml' \
    -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  resdirs+=(-S "$target/res-libs/$name")
  packages="$packages:$package"
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" "${resdirs[@]}" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.apk"

root=$(pwd)
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$root/$target/resources.apk
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.solralix.sdk.idnowonboarding
PROPS
