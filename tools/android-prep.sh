#!/usr/bin/env bash
# Runs inside the Maven build (generate-sources), after maven-dependency-plugin copied
# every AAR to target/aar/main/*.aar (compile scope) and target/aar/all/*.aar (all scopes).
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the classpath by extracting it into
#     target/classes (main AARs) or target/test-classes (test-only AARs);
#  2. runs Debian's aapt once over app res + every AAR res -> resource apk + R.java for
#     the app package and every AAR package that has resources;
#  3. trims the app's R to the resources of src/main/res;
#  4. writes com/android/tools/test_config.properties for Robolectric (binary resources).
set -euo pipefail
BASEDIR=$(cd "$1" && pwd)
OUT="$BASEDIR/target"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
PKG=com.dradevik.ktu

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/r" "$OUT/aar-res"

extract_classes() { # $1 = unpacked aar dir, $2 = destination classes dir
  local jar
  for jar in "$1/classes.jar" "$1"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*'
  done
  return 0
}

# Unpack each AAR once into target/aar/x/<file-name-without-.aar>/
for f in "$OUT"/aar/all/*.aar; do
  x="$OUT/aar/x/$(basename "$f" .aar)"
  [ -d "$x" ] && [ "$x" -nt "$f" ] || { rm -rf "$x"; mkdir -p "$x"; unzip -qo "$f" -d "$x"; }
done

RES_ARGS=()
EXTRA_PKGS=()
for f in "$OUT"/aar/main/*.aar; do
  d="$OUT/aar/x/$(basename "$f" .aar)"
  extract_classes "$d" "$OUT/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    name=$(basename "$d")
    # Copy res so that we can patch it without touching the unpack output.
    rm -rf "$OUT/aar-res/$name"; cp -r "$d/res" "$OUT/aar-res/$name"
    RES_ARGS+=(-S "$OUT/aar-res/$name")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && EXTRA_PKGS+=("$pkg")
  fi
done
for f in "$OUT"/aar/all/*.aar; do
  [ -f "$OUT/aar/main/$(basename "$f")" ] || extract_classes "$OUT/aar/x/$(basename "$f" .aar)" "$OUT/test-classes"
done

# aapt v1 does not know the aapt2-only <id name="x"/> shorthand: rewrite to <item type="id">.
grep -rlE '<id name=' "$OUT/aar-res" | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item name="\1" type="id"/>#g'

# Debian's framework-res.apk is API 29: android:lStar (API 31) is unknown to it. Only
# androidx.core uses it (<declare-styleable ColorStateListItem>): drop that one line and, after
# aapt, alias R.styleable.ColorStateListItem_android_lStar to the app-level lStar index.
sed -i '/<attr name="android:lStar"\/>/d' "$OUT"/aar-res/core-*/values/values.xml

EXTRA=$(IFS=:; echo "${EXTRA_PKGS[*]}")
rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -S "$BASEDIR/src/main/res" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$EXTRA" \
  -J "$OUT/generated-sources/r" \
  -F "$OUT/resources.ap_"

# the alias for the dropped android:lStar styleable index (read by androidx.core's ColorStateListInflaterCompat)
find "$OUT/generated-sources/r" -name R.java -exec sed -i -E \
  's/^(\s*)public static (final )?int ColorStateListItem_lStar\s*=\s*([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar = \3;/' {} +

# Non-transitive R, as current Android builds make it: the app's R keeps only what src/main/res
# defines (App.getColorResourceIds reads R.color by reflection); each AAR package keeps its full R.
own=$( { for f in "$BASEDIR"/src/main/res/*/*; do
           d=$(basename "$(dirname "$f")"); n=$(basename "$f")
           [ "${d%%-*}" = values ] || echo "${d%%-*} ${n%%.*}"
         done
         grep -ohE '<[a-z-]+ name="[^"]+"' "$BASEDIR"/src/main/res/values*/*.xml |
           sed -E 's/^<[a-z]+-array /<array /; s/^<([a-z-]+) name="([^"]+)"/\1 \2/'; } | tr . _)
R_APP="$OUT/generated-sources/r/${PKG//.//}/R.java"
awk -v own="$own" '
  BEGIN { n = split(own, a, "\n"); for (i = 1; i <= n; i++) keep[a[i]] = 1 }
  skip { if (/;/) skip = 0; next }
  /public static final class/ { type = $5 }
  /public static (final )?int/ { name = $0; sub(/.*int(\[\])? /, "", name); sub(/[ =].*/, "", name)
    if (!((type " " name) in keep)) { skip = !/;/; next } }
  { print }' "$R_APP" > "$R_APP.own" && mv "$R_APP.own" "$R_APP"

mkdir -p "$OUT/test-classes/com/android/tools"
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-prep: ${#EXTRA_PKGS[@]} AAR resource packages, apk $(stat -c %s "$OUT/resources.ap_") bytes"
