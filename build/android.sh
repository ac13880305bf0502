#!/usr/bin/env bash
# The Android part of the build that Maven has no plugin for (run by pom.xml in generate-sources):
# puts the classes of every AAR on Maven's class paths, links the resources with Debian's aapt into
# target/resources.apk, writes the R classes of the library packages and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r $t/lstar/res/values

unpack() { # unpack AAR-FILE CLASSES-DIR
  local d=$t/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' -d "$2"; done
  # aapt 1 knows no short <id name="x"/> tag
  if [ -d "$d/res/values" ]; then sed -i 's/<id name=/<item type="id" name=/g' "$d"/res/values/*.xml; fi
  return 0
}
for a in $t/aars/*.aar; do unpack "$a" $t/classes; done
for a in $t/test-aars/*.aar; do [ -f $t/aars/${a##*/} ] || unpack "$a" $t/test-classes; done

# Debian's framework-res.apk (API 29) lacks android:lStar (API 31), which androidx.core uses.
cat > $t/lstar/AndroidManifest.xml <<'EOF'
<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>
EOF
cat > $t/lstar/res/values/values.xml <<'EOF'
<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x01010647"/></resources>
EOF
fw=/usr/share/android-framework-res/framework-res.apk
aapt package -f -x -M $t/lstar/AndroidManifest.xml -S $t/lstar/res -I $fw -F $t/lstar.apk

res=() pkgs=()
for d in $t/aar/*; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I $fw -I $t/lstar.apk -F $t/resources.apk -J $t/generated-sources/r \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | grep -v '^com.solvivik.vpn$' | sort -u | paste -sd:)"
# The committed R.java stays the app's R.
rm $t/generated-sources/r/com/solvivik/vpn/R.java

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.apk
android_custom_package=com.solvivik.vpn
EOF
