#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts: puts the classes of the unpacked AARs on the
# class paths, has aapt make R (for the app, com.seleuco.mame4droid and each library package) and the
# compiled resources, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"

aars() { tr ':' '\n' < "$t/aar/$1.txt"; echo; }
unpack() { # folder, AAR files: unzips each AAR into a folder of its own
  rm -rf "${t:?}/aar/$1" && mkdir -p "$t/aar/$1"
  for a in $2; do unzip -qo "$a" -d "$t/aar/$1/$(basename "$a" .aar)"; done
}
unpack main "$(aars main)"
unpack test "$(aars test | grep -vxF -f <(aars main))" # the AARs only the tests use

res=() packages=com.seleuco.mame4droid
add_classes() { # AAR folder, class folder
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j")
  done
  true
}
for d in "$t"/aar/main/*; do
  add_classes "$d" "$t/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  packages="$packages:$p"
done
for d in "$t"/aar/test/*; do
  [ -d "$d" ] && add_classes "$d" "$t/test-classes"
done

aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$t/resources.ap_"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.arcade.mame99kof99
EOF
