#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (Maven puts no AAR there): androidx.test's
# monitor for the tests, the others for the app. Then generates R.java (the app's and the
# libraries' packages) and packages the resources with Debian's aapt, so that javac sees R and
# Robolectric loads the resources in its default (binary) mode.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
gen="$target/generated-sources/r"
rm -rf "$gen" && mkdir -p "$gen" "$target/classes" "$target/test-classes"
for a in "$target"/aar/*.aar; do
  d="${a%.aar}"
  if [ "$a" -nt "$d" ]; then rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d"; fi
  case "$d" in */monitor) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
  unzip -qo "$d/classes.jar" -d "$out"
done
res=(-S "$base/src/main/res")
for d in "$target"/aar/*/res; do [ -d "$d" ] && res+=(-S "$d"); done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=com.obretro.video.library
extra+=:android.support.compat:android.support.coreutils:android.support.coreui
extra+=:android.support.fragment:android.support.mediacompat:android.support.v7.recyclerview
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" --extra-packages "$extra"
