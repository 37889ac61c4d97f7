#!/bin/bash
# Build step run by Maven (generate-sources): puts each unpacked AAR's classes on the class path,
# copies its resources (with the rewrites Debian's aapt needs), and runs aapt to write every R.java
# and the resource apk that Robolectric loads.
set -e
T="$1"
ROOT="$(cd "$(dirname "$0")/.." && pwd)"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/libres"
RES=()
for a in "$T"/aar-files/*.aar; do
  n=$(basename "$a" .aar)
  [ -d "$T/aars/$n" ] || { mkdir -p "$T/aars/$n" && (cd "$T/aars/$n" && unzip -qo "$a"); }
done
PKGS="net.belmelor.baselib:com.selveno.map:com.baidu.idl.face.platform.ui:com.baidu.navisdk.embed"
for d in "$T"/aars/*/; do
  n=$(basename "$d")
  dest="$T/classes"
  case "$n" in monitor-*) dest="$T/test-classes" ;; esac
  if [ -f "$d/classes.jar" ] && [ ! -f "$T/libres/$n.unzipped" ]; then
    (cd "$dest" && unzip -qo "$d/classes.jar" -x 'META-INF/*')
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$dest" && unzip -qo "$j" -x 'META-INF/*'); done
    touch "$T/libres/$n.unzipped"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    if [ ! -d "$T/libres/$n" ]; then
      cp -r "$d/res" "$T/libres/$n"
      find "$T/libres/$n" -path '*/values*' -name '*.xml' -exec perl -pi -e \
        's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g;
         s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="$1"#g;
         s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="$1"#g' {} +
      find "$T/libres/$n" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
    RES+=(-S "$T/libres/$n")
  fi
  if [ -f "$d/AndroidManifest.xml" ] && [ "$n" != "${n#monitor-}" ]; then continue; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
# Libraries still naming android.support classes (SmartRefreshLayout) get the AndroidX names.
python3 "$ROOT/tools/jetify.py" "$T/classes"
ASSETS=()
[ -d "$ROOT/src/main/assets" ] && ASSETS=(-A "$ROOT/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$ROOT/src/main/AndroidManifest.xml" -S "$ROOT/src/main/res" "${RES[@]}" "${ASSETS[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$PKGS"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_merged_assets=$ROOT/src/main/assets
android_custom_package=net.belmelor.kfwknight
P
