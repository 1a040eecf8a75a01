#!/usr/bin/env bash
# Build step run by Maven (generate-sources): Maven puts no AAR on a class path, so this unpacks
# each AAR's classes.jar and libs/*.jar into target/classes, makes the AARs' res readable by
# Debian's aapt, links R (for the app and every library package) and the resource apk that
# Robolectric reads, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(mkdir -p "${1:-target}" && cd "${1:-target}" && pwd)
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r
if [ ! -f $T/aar/.unpacked ]; then
  rm -rf $T/aar
  for f in $T/aar-files/*.aar; do
    n=$(basename "$f" .aar); mkdir -p $T/aar/$n && unzip -qo "$f" -d $T/aar/$n
  done
  for d in $T/aar/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/classes
    done
    if [ -d "$d"res ]; then
      # this aapt knows neither <id name=".."/> in values, <macro>, nor attributes past its API 29
      find "$d"res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)\(-.*\)?$' -exec rm -rf {} +
      find "$d"res -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]*)"></id>#<item type="id" name="\1"/>#g' \
        -e '/<macro /d' -e '/android:lStar/d' -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' {} +
      # and no forward @id references in layouts
      find "$d"res -name '*.xml' -path '*layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
      find "$d"res -name '*.xml' -exec sed -i -E 's#\s(android|app):lStar="[^"]*"##g' {} +
    fi
  done
  touch $T/aar/.unpacked
fi
RES=(-S src/main/res)
PKGS=()
for d in $T/aar/*/; do
  [ -f "$d"AndroidManifest.xml ] || continue
  p=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -d "$d"res ] && RES+=(-S "${d}res") && [ -n "$p" ] && PKGS+=("$p")
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I $FW -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$EXTRA"
# androidx.core reads android:lStar (API 31) from its ColorStateListItem styleable: put it back into R
python3 - $T/generated-sources/r <<'PYR'
import pathlib, re, sys
for f in pathlib.Path(sys.argv[1]).rglob('R.java'):
    s = f.read_text()
    m = re.search(r'(ColorStateListItem = \{\s*0x010101a5, 0x0101031f), ', s)
    if not m or 'ColorStateListItem_android_lStar' in s:
        continue
    s = s[:m.end(1)] + ', 0x0101055a, ' + s[m.end():]
    s = re.sub(r'ColorStateListItem_(alpha|lStar) = (\d+);', lambda g: 'ColorStateListItem_%s = %d;' % (g.group(1), int(g.group(2)) + 1), s)
    s = s.replace('public static final int ColorStateListItem_android_alpha = 1;',
                  'public static final int ColorStateListItem_android_alpha = 1;\n        public static final int ColorStateListItem_android_lStar = 2;')
    f.write_text(s)
PYR
mkdir -p $T/classes/com/android/tools
B=$(pwd)
cat > $T/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_merged_assets=$B/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=cn.peldedor.bianlixing
PROPS
