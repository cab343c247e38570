#!/usr/bin/env bash
# Android build step for plain Maven (run by exec-maven-plugin in generate-sources).
# 1. resolves the dependency closure of android-deps.xml (AARs + jars), Gradle-style:
#    a version declared in android-deps.xml wins, otherwise the highest version seen;
# 2. unpacks every AAR's classes.jar + libs/*.jar and every plain jar into target/classes;
# 3. links all res/ with aapt (API 29 framework) -> target/android/resources.ap_ + R classes;
# 4. writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target/android; M2=${M2_REPO:-$HOME/.m2/repository}; MVN=${MVN:-mvn}
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f $FW ] || ! command -v unzip >/dev/null; then
  apt-get update -qq && DEBIAN_FRONTEND=noninteractive apt-get install -y -qq aapt android-framework-res unzip >/dev/null
fi
rm -rf $T && mkdir -p $T/aar $T/gen target/classes target/test-classes/com/android/tools

# 1. closure. dependency:tree (plugin >= 3.x) only collects POMs, so jar-typed AAR deps do not fail.
# Gradle-like: a version written in android-deps.xml wins, else the highest one seen anywhere in the
# verbose tree; repeat with the chosen set as direct deps until stable (expands the winners' own deps).
tree() { $MVN -B -q -f "$1" org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -Dverbose \
           -DoutputFile="$PWD/$2" >$T/mvn.log 2>&1 || { cat $T/mvn.log; exit 1; }; }
nodes() { awk 'NR>1 { d=index($0,"- "); s=substr($0,d+2); sub(/^\(/,"",s); split(s,w," ");
                       n=split(w[1],c,":"); print (d==2?"pin":"dep"), c[1]":"c[2], c[n-1] }' "$1"; }
pom() { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
        while IFS=: read -r g a v t; do echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version>${t:+<type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>}</dependency>"; done
        echo '</dependencies></project>'; }
tree android/android-deps.xml $T/tree.txt
nodes $T/tree.txt | awk '$1=="pin" {print $2, $3}' > $T/pins.txt
touch $T/closure.txt
for i in 1 2 3 4; do
  nodes $T/tree.txt | sort -k3,3V | awk 'NR==FNR { p[$1]=$2; next } { v[$2]=$3 }
      END { for (k in v) print k":"(k in p ? p[k] : v[k]) }' $T/pins.txt - | sort > $T/next.txt
  cmp -s $T/next.txt $T/closure.txt && break
  mv $T/next.txt $T/closure.txt; pom < $T/closure.txt > $T/pass.xml; tree $T/pass.xml $T/tree.txt
done
while IFS=: read -r g a v; do t=jar   # the real type comes from the POM's packaging
  grep -q '<packaging>aar</packaging>' "$M2/${g//.//}/$a/$v/$a-$v.pom" && t=aar; echo "$g:$a:$v:$t"
done < $T/closure.txt | pom > $T/fetch.xml
$MVN -B -q -f $T/fetch.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies \
  -DoutputDirectory="$PWD/$T/files" >$T/mvn.log 2>&1 || { cat $T/mvn.log; exit 1; }

# 2. classes
RES=(-S src/main/res); PKGS=()
for f in $T/files/*; do
  case $f in
    *.jar) unzip -qo "$f" -d target/classes ;;
    *.aar) d=$T/aar/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
           for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d target/classes; done
           if [ -d "$d/res" ]; then RES+=(-S "$d/res")   # aapt2-only syntax -> aapt1
             find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g;
               s#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g
               s#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
             find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +; fi
           if [ -s "$d/R.txt" ]; then PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi ;;
  esac
done
rm -rf target/classes/META-INF/*.SF target/classes/META-INF/*.RSA target/classes/META-INF/*.DSA target/classes/module-info.class

java android/MergeManifests.java src/main/AndroidManifest.xml $T/AndroidManifest.xml $T/aar/*/AndroidManifest.xml

# 3. resources. androidx.cardview keeps its hand-written R (ids pinned by res/values/public.xml)
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | grep -vx 'androidx.cardview' | paste -sd: -)
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml "${RES[@]}" -I $FW \
  --extra-packages "$EXTRA" -J $T/gen -F $T/resources.ap_ 2> >(grep -v 'warning:\|^\s*$' >&2 || true)
find $T/gen -name R.java > $T/rfiles.txt
javac -nowarn -encoding UTF-8 -d target/classes @$T/rfiles.txt

# test TLS cert for localhost (server keystore + client trust store)
keytool -genkeypair -keystore $T/tls.p12 -storetype PKCS12 -storepass changeit -alias localhost -keyalg RSA \
  -dname CN=localhost -ext SAN=dns:localhost,ip:127.0.0.1 -validity 3650 2>/dev/null

# 4. Robolectric: binary resources produced above
cat > target/test-classes/com/android/tools/test_config.properties <<EOF
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/$T/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
EOF
