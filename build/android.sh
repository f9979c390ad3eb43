#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar and puts their classes on the class path (Maven
# puts no AAR there): the support libraries' into target/classes; androidx.test's monitor is handed
# to surefire by the pom. Then generates R.java (the app's and the libraries' packages) and packages
# the resources with Debian's aapt, so that javac sees R and Robolectric loads the resources in its
# default (binary) mode.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
gen="$target/generated-sources/r"
mkdir -p "$target/classes"
for a in "$target"/aar/*.aar; do
  d="${a%.aar}"
  if [ "$a" -nt "$d" ]; then rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"; fi
  [ "${d##*/}" = monitor ] || unzip -qo "$d/classes.jar" -d "$target/classes"
done
res=(-S "$base/src/main/res")
for d in "$target"/aar/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=com.obretro.video.library
extra+=:android.support.compat:android.support.coreutils:android.support.coreui
extra+=:android.support.fragment:android.support.mediacompat:android.support.v7.recyclerview
extra+=:se.emilsjolander.stickylistheaders
# into a fresh folder that replaces the old one only when aapt succeeds
rm -rf "$gen.new" && mkdir -p "$gen.new"
aapt package -f -m --auto-add-overlay -J "$gen.new" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_.new" --extra-packages "$extra"
rm -rf "$gen" && mv "$gen.new" "$gen" && mv "$target/resources.ap_.new" "$target/resources.ap_"
