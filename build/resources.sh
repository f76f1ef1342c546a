#!/usr/bin/env bash
# Does for Maven what it cannot do with AARs: puts each AAR's classes on the class path
# (main ones in target/classes, Robolectric's own in target/aar/test-classes), makes R.java and
# the resource package from the app's res and every AAR's res with Debian's aapt, and tells
# Robolectric where the manifest and resources are.
set -euo pipefail
t=target
x=$t/aar/x
rm -rf "$x" "$t/generated-sources/r"
mkdir -p "$x" "$t/classes" "$t/aar/test-classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
pkgs=()
for aar in "$t"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$x/$name"
  out=$t/aar/test-classes
  [ -f "$t/aar/main/$name.aar" ] && out=$t/classes
  for jar in "$x/$name"/classes.jar "$x/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ "$out" = "$t/classes" ] || continue
  dir=$x/$name/res
  if [ -d "$dir" ]; then
    # aapt v1 refuses a format on android: attrs inside declare-styleable.
    sed -i -E 's/<attr format="[^"]*" name="android:/<attr name="android:/g' "$dir"/values/values.xml
    # aapt v1 refuses an @id that a layout uses before its @+id: declare those ids first.
    used=$(grep -ho '"@id/[A-Za-z0-9_]*"' "$dir"/layout*/*.xml 2>/dev/null | sort -u | sed 's/"@id\/\(.*\)"/\1/' || true)
    if [ -n "$used" ]; then
      { echo '<resources>'
        for id in $used; do
          grep -q "type=\"id\" name=\"$id\"\|name=\"$id\" type=\"id\"" "$dir"/values/values.xml || echo "<item type=\"id\" name=\"$id\"/>"
        done
        echo '</resources>'; } > "$dir/values/predeclared_ids.xml"
    fi
    res+=(-S "$dir")
  fi
  if [ -s "$x/$name/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/$name/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.ralrelix.createmusic.metronom
PROPS
