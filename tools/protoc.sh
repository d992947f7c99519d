#!/usr/bin/env bash
# Regenerates the protobuf Java of src/main/proto into src/main/java with protoc 2.4.1, the protoc
# that matches the runtime protobuf-java 2.4.1. Builds never run it; run it after editing a .proto.
# protoc 2.4.1 for linux-x86_64 comes inside com.github.os72:protoc-jar:3.11.4 (Maven Central).
# The first commit's generated files (KEPT) are not overwritten: their output goes to
# target/protoc/java, for copying their descriptor literal lines by hand.
set -euo pipefail
cd "$(dirname "$0")/.."
KEPT="cc/velleto/proto/models/Profile.java cc/velleto/proto/models/VelletoRoom.java
 cc/velleto/proto/models/VelletoServerConfig.java cc/velleto/proto/requests/GetStreamRequest.java
 cc/velleto/proto/requests/StreamConversation.java cc/velleto/proto/requests/VelletoAuthResponse.java
 cc/velleto/communication/messages/NetError.java"
OUT=target/protoc
JAR=~/.m2/repository/com/github/os72/protoc-jar/3.11.4/protoc-jar-3.11.4.jar
[ -f "$JAR" ] || mvn -q dependency:get -Dartifact=com.github.os72:protoc-jar:3.11.4
rm -rf "$OUT" && mkdir -p "$OUT/java"
unzip -q -o -d "$OUT" "$JAR" bin/2.4.1/protoc-2.4.1-linux-x86_64.exe
PROTOC="$OUT/bin/2.4.1/protoc-2.4.1-linux-x86_64.exe"
chmod +x "$PROTOC"
find src/main/proto -name '*.proto' | sort | xargs "$PROTOC" --proto_path=src/main/proto --java_out="$OUT/java"
(cd "$OUT/java" && find . -name '*.java' | sed 's|^\./||') | while read -r f; do
	case " $(echo $KEPT) " in *" $f "*) continue ;; esac
	mkdir -p "src/main/java/$(dirname "$f")" && cp "$OUT/java/$f" "src/main/java/$f"
done
