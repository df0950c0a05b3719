# Unpacks the AARs onto the class path and runs aapt (R.java + the resources apk); called by pom.xml.
# args: build-dir classes-dir test-classes-dir aapt framework-res.apk
set -e
B="$1"; C="$2"; TC="$3"; AAPT="$4"; FW="$5"
mkdir -p "$C" "$TC" "$B/aar/main" "$B/aar/test" "$B/generated-sources/r"
for a in "$B"/aar/main/*.aar "$B"/aar/test/*.aar; do
  [ -f "$a" ] || continue
  case "$a" in */aar/test/*) if [ -f "$B/aar/main/$(basename "$a")" ]; then continue; fi ;; esac
  d="$(dirname "$a")/$(basename "$a" .aar)"
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$a" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  case "$a" in */aar/main/*) out="$C" ;; *) out="$TC" ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$out"; fi
  done
  # aapt v1 compatibility: <id name=".."/> -> <item type="id" ../>; no format= on android: attrs in styleables
  for v in "$d"/res/values*/*.xml; do
    if [ -f "$v" ]; then
      sed -i -e 's/<id name="\([^"]*\)"[[:space:]]*\/>/<item type="id" name="\1"\/>/g' \
             -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
             -e 's/<dimen name="\([^"]*\)">\([-0-9.]*%\)<\/dimen>/<item name="\1" type="dimen" format="fraction">\2<\/item>/g' "$v"
    fi
  done
  # aapt v1 does not accept forward references to ids declared later in a layout: @id/x -> @+id/x
  for v in "$d"/res/layout*/*.xml; do
    if [ -f "$v" ]; then sed -i -e 's/"@id\//"@+id\//g' "$v"; fi
  done
done
rm -f "$C/META-INF/MANIFEST.MF" "$TC/META-INF/MANIFEST.MF"
S=""; P=""
for d in "$B"/aar/main/*/; do
  d="$(dirname "$d/x")"
  if [ -d "$d/res" ]; then S="$S -S $d/res"; fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    if [ -n "$P" ]; then P="$P:$pkg"; else P="$pkg"; fi
  fi
done
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res $S -A src/main/assets \
  -I "$FW" \
  -J "$B/generated-sources/r" --extra-packages "$P" \
  -F "$B/app-resources.apk"
