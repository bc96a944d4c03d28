#!/usr/bin/env bash
# Starts the program as a person uses it: the content-server stand-in (stubs/) on this machine, then
# the MIDlet sms.SMS in MicroEmulator's window (under Xvfb when there is no display). Sent SMS are
# written to target/sms.txt, the stand-in's log to target/content-server.log.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -f stubs/pom.xml install
mvn -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
CP="target/classes:$(cat target/classpath.txt)"
java -cp "$CP" stubs.content.ContentServer 35011 stubs/data > target/content-server.log 2>&1 &
SERVER=$!
java -cp "$CP" stubs.chat.ChatServer 5050 stubs/data/chat.txt > target/chat-server.log 2>&1 &
CHAT=$!
trap 'kill $SERVER $CHAT' EXIT
RUN=(java -Dsms.out=target/sms.txt -cp "$CP" org.microemu.app.Main --rms file --appclassloader system
     --resizableDevice 240 320 sms.SMS --propertiesjad target/portal-3.1.9.jad)
if [ -z "${DISPLAY:-}" ]; then
    RUN=(xvfb-run -a -s "-screen 0 800x600x24" "${RUN[@]}")
fi
"${RUN[@]}"
