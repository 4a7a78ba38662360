#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar onto the class paths, then has Debian's aapt make
# R (for the app and every library package) and the resource apk that Robolectric loads.
set -e
cd target
res= packages=
for aar in aar/*/*.aar; do
  dir=${aar%.aar}
  unzip -qo "$aar" -d "$dir"
  case $aar in
    aar/test/*) unzip -qo "$dir/classes.jar" -d test-classes ;;
    *) unzip -qo "$dir/classes.jar" -d classes
       [ -d "$dir/res" ] && res="$res -S $dir/res"
       packages="$packages $(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")" ;;
  esac
done
mkdir -p r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "$(echo $packages | tr ' ' '\n' | sort -u | paste -sd:)" -J r -F resources.ap_
