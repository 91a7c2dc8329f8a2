#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes into the class folder, and makes R (for the app and
# every library package) and the resource package with Debian's aapt.
# Usage: android.sh <AAR folder> <class folder> <R source folder> <resource package (.ap_)>
set -e
aars=$1 classes=$2 out=$3 apk=$4
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && jar xf "$f"); }
done
mkdir -p "$classes" "$out"
for d in "$aars"/*/; do
  case $d in */monitor/|*/espresso-idling-resource/) continue ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do [ -f "$j" ] && (cd "$classes" && jar xf "$j"); done
done
rm -rf "$classes/META-INF"
order="material lottie appcompat appcompat-resources recyclerview coordinatorlayout fragment activity cardview
  drawerlayout transition viewpager2 viewpager vectordrawable-animated vectordrawable customview
  legacy-support-core-utils loader print documentfile localbroadcastmanager savedstate lifecycle-runtime
  versionedparcelable core"
res=() pkgs=()
for a in $order; do
  [ -d "$aars/$a/res" ] && res+=(-S "$aars/$a/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars/$a/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$out" -F "$apk"
