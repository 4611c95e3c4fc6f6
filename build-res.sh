#!/bin/bash
# Run by Maven (generate-sources) right after maven-dependency-plugin has copied every AAR
# (direct + transitive) to target/aars/. Needs Debian's aapt + android-framework-res.
#  - unzips each AAR; its classes.jar (+ libs/*.jar) goes into target/classes (compile + test classpath)
#  - one aapt run: R.java (final ids) for the app and every library package, target/resources.ap_
#  - writes Robolectric's com/android/tools/test_config.properties onto the test classpath
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
APP_PKG=pelrotec.webtomhtwebtopdf
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

# the copied .aar files go away after each run, so the next copy holds exactly the current set
trap 'rm -f "$T"/aars/*.aar' EXIT
rm -rf "$T/generated-sources/r"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res=() pkgs=()
for aar in "$T"/aars/*.aar; do
  d=${aar%.aar}/
  rm -rf "$d" && unzip -q "$aar" -d "$d"
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
  done
  if [ -d "$d"res ]; then
    # aapt v1 does not know aapt2's <id name="x"/> shorthand
    find "$d"res -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d"res)
  fi
  if [ -d "$d"res ] || [ -s "$d"R.txt ]; then
    pkgs+=("$(grep -o '[[:space:]]package="[^"]*"' "$d"AndroidManifest.xml | head -1 | cut -d'"' -f2)")
  fi
done
rm -rf "$T/classes/META-INF"   # libraries' version files / manifests: not needed
extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP_PKG" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOT
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
EOT
