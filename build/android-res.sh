#!/usr/bin/env bash
# Puts the classes of every AAR dependency on the class path (target/classes) and makes R with
# Debian's aapt from the app's resources and the AARs' resources, packing the app's assets with
# them; writes Robolectric's test_config.properties pointing at the aapt output.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
res_args=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/*' '*/R.class' '*/R$*.class' 2>/dev/null || true
  done
  has_r=0
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt v1 does not know the <id name="x"/> shorthand
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$dir/res")
    has_r=1
  fi
  [ -s "$dir/R.txt" ] && has_r=1
  if [ "$has_r" = 1 ] && [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${res_args[@]}" -A src/main/assets ${extra:+--extra-packages "$extra"} \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.elrator.payapp
PROPS
